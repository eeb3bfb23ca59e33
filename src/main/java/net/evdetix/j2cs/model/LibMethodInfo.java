/*
 * Supplies the hooks of AbstractMethodInfo from a reflective Method. Parameter and return types
 * are resolved through the declaring type's TypeManager, with the Method passed alongside each
 * generic type; type variables come from the method's own type parameters, and abstract and static
 * are read from the modifier bits. A method counts as a property only when it carries a matching
 * portability-hint annotation.
 */
package net.evdetix.j2cs.model;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.parser.ast.body.ModifierSet;

public class LibMethodInfo extends AbstractMethodInfo{
    private Method method;
    private TypeInfo declaringType;
    public LibMethodInfo(TypeInfo declaringType,Method method) {
        this.method = method;
        this.declaringType=declaringType;
    }

    public TypeManager getTypeManager(){
        return declaringType.getTypeManager();
    }

    public TypeInfo getDeclaringType() {
        return declaringType;
    }

    /**
     * Annotations are matched by simple name and their target, name and value members are read
     * reflectively, so no annotation class is needed at compile time. Only the exact triple target
     * "C#", name "property", value "true" makes this true. Example: a hint with value "false" is
     * skipped and scanning continues with the next annotation.
     */
    @Override
    protected boolean isPropertyImpl() {
        Annotation[] annotations = method.getAnnotations();
        for (Annotation a : annotations) {
            try{
                if(a.annotationType().getSimpleName().equals("PortabilityHint")){
                    String target=(String) a.getClass().getMethod("target").invoke(a);
                    String name=(String) a.getClass().getMethod("name").invoke(a);
                    String value=(String) a.getClass().getMethod("value").invoke(a);
                    if(target.equals("C#")
                            && name.equals("property")
                            && value.equals("true")
                            ){
                        return true;
                    }
                }else if(a.annotationType().getSimpleName().equals("PortabilityHints")){
                    // The container's value() returns an array of hints, which is walked through
                    // java.lang.reflect.Array and checked with the same triple as a single hint.
                    Object values=a.getClass().getMethod("value").invoke(a);
                    int len= Array.getLength(values);
                    for (int i = 0; i < len; i++) {
                        Object ai = Array.get(values, i);
                        String target=(String) ai.getClass().getMethod("target").invoke(ai);
                        String name=(String) ai.getClass().getMethod("name").invoke(ai);
                        String value=(String) ai.getClass().getMethod("value").invoke(ai);
                        if(target.equals("C#")
                                && name.equals("property")
                                && value.equals("true")
                                ){
                            return true;
                        }
                    }
                }
            }catch(Exception e){
                // annotations that cannot be read are ignored
            }
        }
        return false;
    }

    protected int getModifiersImpl() {
        return method.getModifiers();
    }

    protected boolean isVarArgsImpl(){
        return method.isVarArgs();
    }

    /**
     * Parameter names are left null; each type is resolved with getTypeName(p, method), so the
     * method is available when the type is resolved.
     */
    protected ParamInfo[] getParametersImpl() {
        final Type[] parameters = method.getGenericParameterTypes();
        ParamInfo[] r = new ParamInfo[parameters == null ? 0 : parameters.length];
        for (int i = 0; i < r.length; i++) {
            Type p = parameters[i];
            r[i] = new ParamInfo(null, getTypeManager().getTypeName(p, method));
        }
        return r;
    }

    /**
     * Each method type parameter is converted through getTypeName and cast to DefTypeName, which
     * requires getTypeName to return a DefTypeName for type variables or the cast throws
     * ClassCastException.
     */
    @Override
    protected DefTypeName[] getVarTypesImpl() {
        final TypeVariable<Method>[] typeParameters = method.getTypeParameters();
        DefTypeName[] r = new DefTypeName[typeParameters.length];
        for (int i = 0; i < r.length; i++) {
            Type p = typeParameters[i];
            r[i]=(DefTypeName) getTypeManager().getTypeName(p);
        }
        return r;
    }

    /**
     * Names come straight from reflection in the same order as getVarTypesImpl, so index i refers
     * to the same type variable in both arrays.
     */
    @Override
    protected String[] getVarTypeNamesImpl() {
        final TypeVariable<Method>[] typeParameters = method.getTypeParameters();
        String[] r = new String[typeParameters.length];
        for (int i = 0; i < r.length; i++) {
            r[i]=typeParameters[i].getName();
        }
        return r;
    }

    protected String getNameImpl() {
        return method.getName();
    }

    /**
     * Two steps: the generic return type becomes a TypeName in the method's context, and that
     * TypeName is then turned into a TypeInfo.
     */
    protected TypeInfo getReturnTypeImpl() {
        return getTypeManager().getType(getTypeManager().getTypeName(method.getGenericReturnType(),method));
    }

    /**
     * Reads the bits through getModifiers() rather than from the Method directly; isStaticImpl
     * does the same.
     */
    protected boolean isAbstractImpl() {
        return ModifierSet.isAbstract(getModifiers());
    }

    public boolean isStaticImpl() {
        return ModifierSet.isStatic(getModifiers());
    }
}
