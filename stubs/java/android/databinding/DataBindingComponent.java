// Stand-in for android.databinding.DataBindingComponent, which the data binding compiler
// generates per app in a real build (no registry serves it). The app declares no binding
// components, so it is empty.
package android.databinding;

public interface DataBindingComponent {
}
