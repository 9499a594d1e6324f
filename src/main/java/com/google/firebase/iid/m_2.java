package com.google.firebase.iid;

import java.util.ArrayList;
import java.util.List;

/**
 * One class for three roles: a toString helper (new m_2(instance), b(value, name), toString()), a provider that
 * library code copied into the app builds (new m_2(14, provider, provider)), and the app's Strava upload-status
 * request callback (b: the request path, c: the StravaUploader; read by TaskRunnable case 13).
 */
public final class m_2 {
    public final int a;
    public final Object b;
    public final Object c;
    private final List<String> fields = new ArrayList<>();
    private String className;

    public m_2(Object instance) {
        this(0, null, null);
        this.className = instance.getClass().getSimpleName();
    }

    public m_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    public m_2 b(Object value, String name) {
        fields.add(name + "=" + value);
        return this;
    }

    @Override
    public String toString() {
        return className == null ? super.toString() : className + "{" + String.join(", ", fields) + "}";
    }
}
