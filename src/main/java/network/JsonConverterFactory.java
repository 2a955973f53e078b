/*
 * Turns Retrofit response bodies into objects. It parses the text with org.json's JSONTokener and
 * then walks the target Type recursively. convert dispatches on the raw class. resolve replaces a
 * field's type variable with the argument of the owning parameterized type, so T in Result<Bean>
 * becomes Bean. rawType reduces any Type to a Class. Any failure, including a cast on a JSON value
 * of the wrong shape, leaves fromJson as an IllegalArgumentException.
 */
package network;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit 的 JSON 转换：按字段名把 JSON 填进 Bean（字段名即 JSON key），支持泛型字段、数组和 List。
 */
public final class JsonConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // One converter serves every type; annotations and retrofit are not used.
        return body -> {
            try {
                return fromJson(body.string(), type);
            } finally {
                // The body is closed even when parsing throws.
                body.close();
            }
        };
    }

    /** 把 JSON 文本转成 type 描述的对象 */
    public static Object fromJson(String json, Type type) {
        try {
            // nextValue accepts a top-level object, array, string, number, boolean or null.
            return convert(new JSONTokener(json).nextValue(), type);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad json for " + type + ": " + e.getMessage(), e);
        }
    }

    private static Object convert(Object value, Type type) throws Exception {
        // A JSON null gives null for any target, primitives included; the field loop below skips
        // assigning null to primitive fields.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Class<?> raw = rawType(type);
        // These targets receive the org.json value untouched.
        if (raw == Object.class || raw == JSONObject.class || raw == JSONArray.class) {
            return value;
        }
        if (raw == String.class) {
            return String.valueOf(value);
        }
        if (raw == boolean.class || raw == Boolean.class) {
            // Only a JSON boolean, the text "true" in any case, or "1" yields true; for example 0
            // or "yes" gives false.
            return value instanceof Boolean ? value : "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            // Numbers go through the BigDecimal of their text. For an int, "12.7" gives 12, and
            // 3000000000 wraps to -1294967296. Text that is not a number throws
            // NumberFormatException.
            BigDecimal number = new BigDecimal(value.toString());
            if (raw == int.class || raw == Integer.class) return number.intValue();
            if (raw == long.class || raw == Long.class) return number.longValue();
            if (raw == double.class || raw == Double.class) return number.doubleValue();
            if (raw == float.class || raw == Float.class) return number.floatValue();
            if (raw == short.class || raw == Short.class) return number.shortValue();
            if (raw == byte.class || raw == Byte.class) return number.byteValue();
            // Other Number targets, such as BigDecimal, get the BigDecimal itself.
            return number;
        }
        if (raw.isArray()) {
            JSONArray array = (JSONArray) value;
            // A GenericArrayType keeps the component's type arguments, as in List<String>[].
            Type component = type instanceof GenericArrayType
                    ? ((GenericArrayType) type).getGenericComponentType() : raw.getComponentType();
            Object out = Array.newInstance(rawType(component), array.length());
            for (int i = 0; i < array.length(); i++) {
                Array.set(out, i, convert(array.opt(i), component));
            }
            return out;
        }
        if (List.class.isAssignableFrom(raw)) {
            JSONArray array = (JSONArray) value;
            // A raw List has no element type, so its elements stay plain org.json values.
            Type element = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                out.add(convert(array.opt(i), element));
            }
            return out;
        }
        // Any other target must be a JSON object and needs a no-argument constructor, which may
        // have any visibility.
        JSONObject json = (JSONObject) value;
        Constructor<?> constructor = raw.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        // Walks up the superclasses so that inherited fields are filled too, the subclass's fields
        // first.
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only fields whose exact name is a JSON key are set; the rest keep the values the
                // constructor gave them.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || !json.has(field.getName())) {
                    continue;
                }
                Object fieldValue = convert(json.opt(field.getName()), resolve(field.getGenericType(), type));
                // A null value is never put into a primitive field, so that field keeps its
                // default.
                if (fieldValue != null || !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(bean, fieldValue);
                }
            }
        }
        return bean;
    }

    /** 把字段上的类型变量 T 换成 owner（如 Result<Bean>）里给出的实际类型 */
    private static Type resolve(Type type, Type owner) {
        // The variable is matched by name against the raw class's type parameters, and the
        // matching index picks the actual argument.
        if (type instanceof TypeVariable && owner instanceof ParameterizedType) {
            TypeVariable<?>[] vars = rawType(owner).getTypeParameters();
            for (int i = 0; i < vars.length; i++) {
                if (vars[i].getName().equals(((TypeVariable<?>) type).getName())) {
                    return ((ParameterizedType) owner).getActualTypeArguments()[i];
                }
            }
        }
        // T[] becomes, for example, Bean[] once T resolves to a class.
        if (type instanceof GenericArrayType) {
            Type component = resolve(((GenericArrayType) type).getGenericComponentType(), owner);
            if (component instanceof Class) {
                return Array.newInstance((Class<?>) component, 0).getClass();
            }
        }
        // Other types, such as List<T>, come back unchanged; their unresolved T maps to Object, so
        // those values stay org.json values.
        return type;
    }

    private static Class<?> rawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(rawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        // Wildcards and type variables map to Object.class, so convert hands their values through
        // unconverted.
        return Object.class;
    }
}
