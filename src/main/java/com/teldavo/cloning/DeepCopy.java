package com.teldavo.cloning;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A deep copy of a serializable object graph. org.json values (which a flow's VARIABLE step can
 * hold) are copied through their JSON text.
 */
public class DeepCopy {
    public static Object copy(Object original) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes) {
                {
                    enableReplaceObject(true);
                }

                @Override
                protected Object replaceObject(Object obj) {
                    return obj instanceof JSONArray || obj instanceof JSONObject ? new JsonText(obj) : obj;
                }
            }) {
                out.writeObject(original);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
                {
                    enableResolveObject(true);
                }

                @Override
                protected Object resolveObject(Object obj) throws IOException {
                    return obj instanceof JsonText ? ((JsonText) obj).value() : obj;
                }
            }) {
                return in.readObject();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Not copyable: " + e.getMessage(), e);
        }
    }

    private static class JsonText implements Serializable {
        private final boolean array;
        private final String text;

        JsonText(Object value) {
            array = value instanceof JSONArray;
            text = value.toString();
        }

        Object value() throws IOException {
            try {
                return array ? new JSONArray(text) : new JSONObject(text);
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }
}
