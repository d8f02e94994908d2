package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil instantiates by name: it merges the news module's mapper,
 * which in turn brings in the binding adapters library's mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.alravik.android.news.DataBinderMapperImpl());
  }
}
