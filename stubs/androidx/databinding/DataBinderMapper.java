// Stand-in for androidx.databinding (data-binding runtime, not served here): DataBinderMapper,
// only collectDependencies, which the app's DataBinderMapperImpl overrides.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    /**
     * The mappers of the libraries this mapper depends on; none by default.
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
