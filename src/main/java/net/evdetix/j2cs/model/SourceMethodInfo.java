/*
 * Describes a method read from source for the type model, computing name, return type, parameters,
 * modifiers, generic type parameters and the C# property hint from its MethodDeclaration. Each
 * public getter computes its answer once through a matching Impl method and keeps it in an
 * underscore field, so later changes to the declaration are not seen. Type names resolve through
 * the declaring type's TypeManager with this object as context. Type variable lookups try the
 * method's own type parameters before the enclosing context base, which also answers package,
 * import and compilation unit queries.
 */
package net.evdetix.j2cs.model;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.parser.ast.CompilationUnit;
import net.evdetix.j2cs.parser.ast.TypeParameter;
import net.evdetix.j2cs.parser.ast.body.MethodDeclaration;
import net.evdetix.j2cs.parser.ast.body.ModifierSet;
import net.evdetix.j2cs.parser.ast.body.Parameter;
import net.evdetix.j2cs.parser.ast.type.ClassOrInterfaceType;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.util.VarUsage;

public class SourceMethodInfo extends AbstractDeclarationContext implements MethodInfo {
    private MethodDeclaration methodDeclaration;
    private TypeInfo declaringType;
    private DeclarationContext base;
    /**
     * Cache fields: null means not yet computed; booleans and modifiers are boxed so that false
     * and 0 can be cached too.
     */
    private TypeInfo _getReturnType;
    private ParamInfo[] _getParameters;
    private DefTypeName[] _getVarTypes;
    private Boolean _isProperty;
    private Boolean _isVarArgs;
    private String[] _getVarTypeNames;
    private Integer _getModifiers;
    private Boolean _isAbstract;
    private Boolean _isStatic;
    private String _getName;

    public SourceMethodInfo(TypeInfo declaringType, MethodDeclaration methodDeclaration, DeclarationContext base) {
        super(declaringType.getTypeManager());   
        this.methodDeclaration = methodDeclaration;
        this.declaringType = declaringType;
        this.base = base;
    }

    @Override
    public TypeManager getTypeManager() {
        return declaringType.getTypeManager();
    }

    /**
     * Only hints targeted at "C#" count; the method is a property when any of them is named
     * "property" with value "true".
     */
    protected boolean isPropertyImpl() {
        for(PortabilityHintInfo p : PortabilityHintInfo.parse("C#",null,methodDeclaration.getAnnotations())){
            if(p.isBoolTrue("property")){
                return true;
            }
        }
        return false;
    }

    /**
     * Methods declared in an interface get the public bit added, matching Java's implicit public
     * for interface members.
     */
    protected int getModifiersImpl() {
        int modifiers = methodDeclaration.getModifiers();
        if (base.getTypeInfo().isInterface()) {
            modifiers |= Modifier.PUBLIC;
        }
        return modifiers;
    }

    public boolean isVarArgsImpl() {
        List<Parameter> parameters = methodDeclaration.getParameters();
        if (parameters != null) {
            for (Parameter p : parameters) {
                if (p.isVarArgs()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public TypeInfo getDeclaringType() {
        return declaringType;
    }

    /**
     * Builds one DefTypeName per method type parameter with its resolved bounds; e.g. <T extends
     * Comparable<T>> gives T bounded by Comparable<T>, and <U> gives U bounded by
     * TypeManager.OBJECT.
     */
    public DefTypeName[] getVarTypesImpl() {
        List<TypeParameter> typeParameters = methodDeclaration.getTypeParameters();
        List<DefTypeName> all = new ArrayList<DefTypeName>();
        if (typeParameters != null) {
            for (TypeParameter n : typeParameters) {
                String name = n.getName();
                List<TypeName> bounds = new ArrayList<TypeName>();
                if (n.getTypeBound() != null) {
                    for (Iterator<ClassOrInterfaceType> i = n.getTypeBound().iterator(); i.hasNext();) {
                        ClassOrInterfaceType c = i.next();
                        // a bound naming a type variable (<U extends T>) is that variable
                        TypeName b = getTypeName(c);
                        bounds.add(b == null ? getVarType(c.getName()) : b);
                    }
                }
                // An unbounded type parameter gets OBJECT as its single bound, so the bounds array
                // is never empty.
                if (bounds.size() == 0) {
                    bounds.add(TypeManager.OBJECT);
                }
                all.add(new DefTypeName(name, bounds.toArray(new TypeName[bounds.size()]),null,null,0));
            }
        }
        return all.toArray(new DefTypeName[all.size()]);
    }


    /**
     * LinkedHashSet keeps declaration order and drops a repeated name.
     */
    protected String[] getVarTypeNamesImpl() {
        List<TypeParameter> typeParameters = methodDeclaration.getTypeParameters();
        LinkedHashSet<String> all = new LinkedHashSet<String>();
        if (typeParameters != null) {
            for (TypeParameter n : typeParameters) {
                all.add(n.getName());
            }
        }
        return all.toArray(new String[all.size()]);
    }

    /**
     * Same resolution as for constructors: a null parameter list gives an empty array, and each
     * type is resolved in this context so method type variables apply.
     */
    public ParamInfo[] getParametersImpl() {
        List<Parameter> parameters = methodDeclaration.getParameters();
        ParamInfo[] result = new ParamInfo[parameters == null ? 0 : parameters.size()];
        for (int i = 0; i < result.length; i++) {
            Parameter p = parameters.get(i);
            TypeInfo type = getTypeManager().getType(p, this);
            result[i] = new ParamInfo(p.getId().getName(), type.getTypeName());
        }
        return result;
    }

    public String getNameImpl() {
        return methodDeclaration.getName();
    }

    public TypeInfo getReturnTypeImpl() {
        return getTypeManager().getType(methodDeclaration.getType(), this);
    }

    /**
     * The set holds the method's type parameters plus every one visible from base.
     */
    private boolean isTemplateName(String name) {
        return new HashSet<String>(getContextVarTypeNames()).contains(name);
    }

    /**
     * Rebuilds the qualified name by walking the scope chain outward and prepending; for
     * java.util.List<String> the scopes util and java give "java.util", so fullName is
     * "java.util.List", with String resolved as a type argument.
     */
    public TypeName getTypeName(ClassOrInterfaceType n) {
        StringBuilder sb = new StringBuilder();
        for (ClassOrInterfaceType x = n.getScope(); x != null; x = x.getScope()) {
            if (sb.length() > 0) {
                sb.insert(0, '.');
            }
            sb.insert(0, x.getName());
        }
        String pckName = sb.length() == 0 ? null : sb.toString();
        // an unqualified name declared as a type variable is not resolved here
        if (pckName == null && isTemplateName(n.getName())) {
            return null;
        }
        String fullName = n.getName();
        if (pckName != null) {
            fullName = pckName + "." + n.getName();
        }
        List<Type> typeArgs = n.getTypeArgs();
        DeclarationContext declarationContext = this;
        List<TypeName> typeArgsNames = new ArrayList<TypeName>();
        if (typeArgs != null) {
            for (Type typeArg : typeArgs) {
                // Type arguments resolve in this method's context, so List<T> finds the method's
                // own T.
                typeArgsNames.add(getTypeManager().getTypeName(typeArg,declarationContext));
            }
        }
        TypeName name = getTypeManager().getTypeName(fullName, typeArgsNames.toArray(new TypeName[typeArgsNames.size()]),declarationContext);
        List<Type> types = new ArrayList<Type>();
        if (!name.getName().equals("java.lang.Class") && n.getTypeArgs() != null) {
            for (Type type : n.getTypeArgs()) {
            }
        }
        return name;
    }

    public MethodDeclaration getMethodDeclaration() {
        return methodDeclaration;
    }

    @Override
    public DeclarationContext getParentDeclarationContext() {
        return base;
    }

    /**
     * The method's own type parameters are checked first, so one of them shadows an enclosing type
     * variable of the same name.
     */
    @Override
    public TypeName getVarType(String name) {
        TypeName found = getVarType(name, methodDeclaration.getTypeParameters());
        if (found != null) {
            return found;
        }
        return base.getVarType(name);
    }

    @Override
    public CompilationUnit getCompilationUnit() {
        return base.getCompilationUnit();
    }

    @Override
    public String getPackageName() {
        return base.getPackageName();
    }

    @Override
    public List<String> getImports() {
        return base.getImports();
    }

    @Override
    public TypeInfo getTypeInfo() {
        return base.getTypeInfo();
    }

    /**
     * Built from the cached parameters, so it does not re-resolve types.
     */
    @Override
    public TypeName[] getParameterTypes() {
        ParamInfo[] all = getParameters();
        TypeName[] types = new TypeName[all.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = all[i].getType();
        }
        return types;

    }

    /**
     * Prints return type, name and comma-separated parameter type names, with "..." placed after
     * the last type when the method is varargs.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getReturnType()).append(" ");
        sb.append(getName());
        sb.append("(");
        boolean first = true;
        for (ParamInfo p : getParameters()) {
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            sb.append(p.getType().getName());
        }
        if (isVarArgs()) {
            sb.append("...");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Name plus parameter types in their Java form, separated by commas with no spaces.
     */
    @Override
    public String getSignature() {
        StringBuilder sb = new StringBuilder();
        sb.append(getName());
        sb.append("(");
        boolean first = true;
        for (ParamInfo p : getParameters()) {
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            sb.append(p.getType().toJavaString());
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Same layout as getSignature but uses each type's template-free Java form.
     */
    @Override
    public String getSignatureNoTemplates() {
        StringBuilder sb = new StringBuilder();
        sb.append(getName());
        sb.append("(");
        boolean first = true;
        for (ParamInfo p : getParameters()) {
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            sb.append(p.getType().toJavaStringNoTemplates());
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Reads the cached getModifiers, so both tests see the same value as every other modifier
     * query.
     */
    public boolean isAbstractImpl() {
        return ModifierSet.isAbstract(getModifiers());
    }

    public boolean isStaticImpl() {
        return ModifierSet.isStatic(getModifiers());
    }

    @Override
    public Set<String> getContextVarTypeNames() {
        HashSet<String> names = new HashSet<String>(base.getContextVarTypeNames());
        List<TypeParameter> typeParameters = methodDeclaration.getTypeParameters();
        if (typeParameters != null) {
            for (TypeParameter typeParameter : typeParameters) {
                names.add(typeParameter.getName());
            }
        }
        return names;
    }

    @Override
    public String getName() {
        if(_getName==null){
           _getName=getNameImpl();
        }
        return _getName;
    }

    @Override
    public boolean isProperty() {
        if(_isProperty==null){
           _isProperty=isPropertyImpl();
        }
        return _isProperty;
    }

    @Override
    public TypeInfo getReturnType() {
        if(_getReturnType==null){
           _getReturnType=getReturnTypeImpl();
        }
        return _getReturnType;
    }

    @Override
    public ParamInfo[] getParameters() {
        if(_getParameters==null){
           _getParameters=getParametersImpl();
        }
        return _getParameters;
    }

    @Override
    public DefTypeName[] getVarTypes() {
        if(_getVarTypes==null){
           _getVarTypes=getVarTypesImpl();
        }
        return _getVarTypes;
    }

    @Override
    public String[] getVarTypeNames() {
        if(_getVarTypeNames==null){
           _getVarTypeNames=getVarTypeNamesImpl();
        }
        return _getVarTypeNames;
    }

    @Override
    public int getModifiers() {
        if(_getModifiers==null){
           _getModifiers=getModifiersImpl();
        }
        return _getModifiers;
    }

    @Override
    public boolean isVarArgs() {
        if(_isVarArgs==null){
           _isVarArgs=isVarArgsImpl();
        }
        return _isVarArgs;
    }

    @Override
    public boolean isAbstract() {
        if(_isAbstract==null){
           _isAbstract=isAbstractImpl();
        }
        return _isAbstract;
    }

    @Override
    public boolean isStatic() {
        if(_isStatic==null){
           _isStatic=isStaticImpl();
        }
        return _isStatic;
    }

    @Override
    public boolean equals(String methodName, ParamInfo[] params) {
        TypeName[] types = new TypeName[params.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = params[i].getType();
        }
        return equals(methodName, types);
    }

    @Override
    public boolean equals(String methodName, TypeName[] types) {
        // Matches on name and parameter count first; then each own parameter type is resolved to a
        // TypeInfo and compared by name with the given type, stopping at the first mismatch. With
        // no parameters, the name alone decides.
        if (getName().equals(methodName) && getParameters().length == types.length) {
            //check types
            boolean ok = true;
            for (int i = 0; i < getParameters().length; i++) {
                TypeInfo typeInfo = getTypeManager().getType(getParameters()[i].getType());
                if (!typeInfo.getName().equals(types[i].getName())) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPrivate() {
        return Modifier.isPrivate(getModifiers());
    }

    @Override
    public VarUsage getVarUsage(String varName) {
        VarUsage varUsage = VarUsage.UNUSED;
        for (ParamInfo paramInfo : getParameters()) {
            varUsage = VarUsage.getMostSpecificUsage(varUsage, paramInfo.getType().getVarUsage(varName));
        }
        varUsage = VarUsage.getMostSpecificUsage(varUsage, getReturnType().getTypeName().getVarUsage(varName));
        return varUsage;
    }


}
