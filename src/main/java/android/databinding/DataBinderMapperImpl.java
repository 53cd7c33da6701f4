package android.databinding;

/** Normally generated: DataBindingUtil does "new android.databinding.DataBinderMapperImpl()". */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // The module's own mapper is merged in here, so bindings of its layouts resolve through
        // this class.
        addMapper(new lorlador.mobile.dani.DataBinderMapperImpl());
    }
}
