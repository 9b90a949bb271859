/*
 * Stand-in for the class the data-binding build step generates in each app: the app-level mapper, which
 * joins the mapper of the app's own layouts (com.zenretec.DataBinderMapperImpl).
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.zenretec.DataBinderMapperImpl());
    }
}
