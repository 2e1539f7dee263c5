/*
 * Registers the SDK module's generated mapper once, in the constructor, and MergedDataBinderMapper
 * then answers binding lookups through it.
 */
package android.databinding;

/**
 * The mapper that the data-binding runtime's DataBindingUtil creates by this name; it hands on to
 * the SDK module's mapper, which brings in the app's and the base adapters' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.galrero.fenrira.sdk.DataBinderMapperImpl());
    }
}
