// Stand-in for android.databinding.DataBinderMapperImpl, which the data binding compiler
// generates per app in a real build (no registry serves it). Data binding library 9.5.0's
// DataBindingUtil creates it by name; it hands every lookup to the app's own mapper.
package android.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new com.lorvatec.ceekr.DataBinderMapperImpl());
    }
}
