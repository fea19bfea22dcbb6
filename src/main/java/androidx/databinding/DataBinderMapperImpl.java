package androidx.databinding;

/**
 * The mapper DataBindingUtil looks up: merges the app's mapper, which in turn brings in the
 * libraries' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.synetia.netpbxmobile.DataBinderMapperImpl());
  }
}
