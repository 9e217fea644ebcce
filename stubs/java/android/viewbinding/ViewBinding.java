// Stand-in for android.viewbinding.ViewBinding from com.android.databinding:viewbinding, which no
// registry serves here; data binding library 9.5.0's ViewDataBinding implements it.
package android.viewbinding;

public interface ViewBinding {
    android.view.View getRoot();
}
