/*
 * A static registry of IProvider services, kept in insertion order and keyed by each provider's
 * getKey(). prepare(Context) must run before getProvider can return anything, because prepare is
 * what builds and registers the user-center provider. Registering a second provider with the same
 * key replaces the first.
 */
package tv.newtv.cboxtv.v2.provider;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.LinkedHashMap;

import tv.newtv.cboxtv.v2.provider.impl.UserCenterProvider;

public final class Providers {

    private static LinkedHashMap<String, IProvider> linkedHashMap;

    public static void prepare(Context context) {
        registerProvider(new UserCenterProvider(context));
    }

    private static void registerProvider(IProvider provider) {
        if (provider == null) {
            return;
        }
        if (linkedHashMap == null) {
            linkedHashMap = new LinkedHashMap<>();
        }
        linkedHashMap.put(provider.getKey(), provider);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T> T getProvider(Class<? extends IProvider> clazz) {
        // The lookup uses the class's canonical name, so a provider is found only if its getKey()
        // returns exactly that name; otherwise the result is null.
        String key = clazz.getCanonicalName();
        if (linkedHashMap != null && linkedHashMap.containsKey(key)) {
            return (T) linkedHashMap.get(key);
        }
        return null;
    }
}
