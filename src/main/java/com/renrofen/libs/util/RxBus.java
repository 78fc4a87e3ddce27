/*
 * Routes values by tag: register adds a fresh subject to the tag's list and returns it, post
 * pushes a value to every subject on that list, and unregister removes one, dropping the tag when
 * its list empties.
 */
package com.renrofen.libs.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Tagged events: post(tag, value) reaches every Observable registered for tag.
 */
public class RxBus {

    private static RxBus instance;

    private final Map<Object, List<Subject>> subjects = new HashMap<>();

    public static synchronized RxBus get() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public synchronized <T> Observable<T> register(Object tag) {
        List<Subject> list = subjects.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            subjects.put(tag, list);
        }
        // Serialized so posts from different threads reach subscribers one at a time.
        Subject<T> subject = PublishSubject.<T>create().toSerialized();
        list.add(subject);
        return subject;
    }

    /**
     * Pass the exact Observable that register returned; removal matches it by equality against the
     * stored subjects.
     */
    public synchronized void unregister(Object tag, Observable<?> observable) {
        List<Subject> list = subjects.get(tag);
        if (list != null) {
            list.remove(observable);
            if (list.isEmpty()) {
                subjects.remove(tag);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void post(Object tag, Object value) {
        List<Subject> list;
        synchronized (this) {
            List<Subject> registered = subjects.get(tag);
            if (registered == null) {
                return;
            }
            // Copying under the lock lets subscribers register or unregister during delivery
            // without changing the list being iterated.
            list = new ArrayList<>(registered);
        }
        for (Subject subject : list) {
            subject.onNext(value);
        }
    }
}
