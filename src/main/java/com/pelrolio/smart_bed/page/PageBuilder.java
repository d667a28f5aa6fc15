/*
 * Creates pages by reflection and keeps them in one map keyed by alias, shared through a lazily
 * loaded singleton.
 */
package com.pelrolio.smart_bed.page;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 通过反射创建页面，并按别名缓存。
 */
@SuppressWarnings("unused")
public class PageBuilder {

    public final HashMap<String, BasePage> pageCache;

    public static final class InnerCls {
        public static final PageBuilder instance = new PageBuilder();
    }

    public static PageBuilder getInstance() {
        return InnerCls.instance;
    }

    public PageBuilder() {
        pageCache = new HashMap<>();
    }

    public final BasePage createPage(final String aliasName, final Class<?> targetPageClass, final Class<?>[] types, final Object[] objects) {
        try {
            // getConstructor finds only a public constructor whose parameter types match types
            // exactly. Any failure, including the cast, prints the error and returns null without
            // caching anything.
            Constructor<?> constructor = targetPageClass.getConstructor(types);
            BasePage page = (BasePage) constructor.newInstance(objects);
            // A page created later under the same alias replaces the earlier one in the map.
            pageCache.put(aliasName, page);
            return page;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final <T extends BasePage> T getPage(final Class<T> targetPageClass) {
        // Finds a page only if it was cached under its class name as the alias.
        return findPage(targetPageClass.getName());
    }

    @SuppressWarnings("unchecked")
    public final <T extends BasePage> T findPage(final String name) {
        if (name == null) {
            return null;
        }
        return (T) pageCache.get(name);
    }

}
