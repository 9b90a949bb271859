/*
 * Stand-in for the class the data-binding build step generates in each app: the app-level mapper, which
 * joins the mapper of the app's own layouts (com.zenretec.DataBinderMapperImpl). That mapper is looked up by
 * name, so this source root also builds while the app's mapper is left out of the build.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName("com.zenretec.DataBinderMapperImpl")
                    .getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // the app's binding layouts are not in this build
        }
    }
}
