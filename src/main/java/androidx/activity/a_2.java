package androidx.activity;

import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;

/**
 * Builds a page through PageBuilder and caches it under the alias class's name, the key that
 * PageBuilder.getPage looks pages up by.
 */
public final class a_2 {

    private a_2() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends BasePage> T b(PageBuilder builder, Class<?> alias, Class<T> page, Class<?>[] types, Object[] args) {
        return (T) builder.createPage(alias.getName(), page, types, args);
    }
}
