/*
 * Reads object state by reflection: collects the fields of an object's class and its superclasses,
 * turns them into a name-to-value map, lists the field names of one class, and reads a single
 * field or calls a public no-argument method by name. The hierarchy walkers start at the runtime
 * class and climb until they reach java.lang.Object, which is never inspected. Reflection failures
 * are printed and swallowed, so callers get an empty collection or null instead of an exception.
 */
package app.util2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "rawtypes", "unused"})
public class BeanToMap {

    // A null bean gives an empty list. Subclass fields come before superclass fields, and a field
    // that hides a same-named superclass field appears once per declaring class.
    public static List<Field> getFields(Object bean, boolean includeStatic){
        List<Field> list = new ArrayList<Field>();
        if (bean == null){
            return list;
        }

        Class clazz = bean.getClass();
        // The name test stops the climb before Object; interfaces are never visited because
        // getSuperclass follows only the class chain.
        while (clazz != null && !clazz.getName().equalsIgnoreCase("java.lang.Object")){
            for (Field field : clazz.getDeclaredFields()){
                if (includeStatic || !Modifier.isStatic(field.getModifiers())){
                    list.add(field);
                }
            }

            //向上循环获取父类字段
            clazz = clazz.getSuperclass();
        }

        return list;
    }

    // Fields holding null are left out. Superclasses are visited after the subclass, so when both
    // declare a field named id the superclass value overwrites the subclass entry.
    public static Map<String, Object> getFieldMap(Object bean, boolean includeStatic){
        Map<String, Object> map = new HashMap<String, Object>();
        if (bean == null){
            return map;
        }

        Class clazz = bean.getClass();
        while (clazz != null && !clazz.getName().equalsIgnoreCase("java.lang.Object")){
            for (Field field : clazz.getDeclaredFields()){
                if (includeStatic || !Modifier.isStatic(field.getModifiers())){
                    try {
                        // setAccessible lets private and protected fields be read; an
                        // IllegalAccessException drops only that field from the map.
                        field.setAccessible(true);
                        Object val = field.get(bean);
                        if (val != null){
                            map.put(field.getName(), val);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            //向上循环获取父类字段
            clazz = clazz.getSuperclass();
        }

        return map;
    }

    // Only fields declared directly on clazz are listed, not inherited ones; a null clazz gives an
    // empty list.
    public static List<String> getFieldNames(Class clazz,boolean includeStatic){
        List<String> list = new ArrayList<String>();
        if (null == clazz){
            return list;
        }
        for (Field field : clazz.getDeclaredFields()){
            if (includeStatic || !Modifier.isStatic(field.getModifiers())){
                field.setAccessible(true);
                list.add(field.getName());
            }
        }
        return list;
    }

    /**
     * 反射获取成员变量
     * @param fieldName ：成员变量名称
     */
    public static Object getFieldValue(Object object, String fieldName) {
        // object must not be null, since getClass runs before the try. Only fields declared on the
        // runtime class are found, and any failure returns null, which looks the same as a field
        // holding null.
        Object inObject = object;
        Class<?> myClass = inObject.getClass();
        // get field 成员变量
        try {
            Field loadValueField = myClass.getDeclaredField(fieldName);
            loadValueField.setAccessible(true);
            return loadValueField.get(inObject);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 反射调用无参公有方法
     * @param fieldName ：方法名称
     */
    public static Object invokeMethod(Object object, String fieldName) {
        // getMethod finds public methods, inherited ones included, and only the no-argument
        // overload. A void method, a missing method or a method that threw all give null.
        Object inObject = object;
        Class<?> myClass = inObject.getClass();
        try {
            // get method by obj by fieldName
            Method loadMethod = myClass.getMethod(fieldName);
            Object returnValue = null;
            if (loadMethod != null) {
                returnValue = loadMethod.invoke(inObject);
            }
            return returnValue;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }



}
