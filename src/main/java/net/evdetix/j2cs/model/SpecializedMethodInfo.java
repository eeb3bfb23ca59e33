package net.evdetix.j2cs.model;

import java.util.HashMap;
import java.util.Map;

import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.parser.ast.body.ModifierSet;
import net.evdetix.j2cs.util.VarUsage;

/**
 * Method of a generic type seen through a specialized declaring type. extraTemplateValuesMap may
 * be null; when it is given, its bindings are added on top of the declaring type's.
 */
public class SpecializedMethodInfo extends AbstractMethodInfo {
    private MethodInfo genericMethod;
    private TypeInfo declaringType;
    private Map<String, TypeName> extraTemplateValuesMap;

    public SpecializedMethodInfo(TypeInfo declaringType, MethodInfo genericMethod, Map<String, TypeName> extraTemplateValuesMap) {
        this.genericMethod = genericMethod;
        this.declaringType = declaringType;
        this.extraTemplateValuesMap = extraTemplateValuesMap;
    }

    @Override
    public boolean isPropertyImpl() {
        return genericMethod.isProperty();
    }

    @Override
    public int getModifiersImpl() {
        return genericMethod.getModifiers();
    }

    @Override
    public TypeManager getTypeManager() {
        return declaringType.getTypeManager();
    }

    @Override
    public boolean isVarArgsImpl() {
        return genericMethod.isVarArgs();
    }

    @Override
    public TypeInfo getDeclaringType() {
        return declaringType;
    }

    @Override
    public ParamInfo[] getParametersImpl() {
        ParamInfo[] r1 = genericMethod.getParameters();
        ParamInfo[] r2 = new ParamInfo[r1.length];
        for (int i = 0; i < r1.length; i++) {
            ParamInfo paramInfo = r1[i];
            r2[i] = new ParamInfo(paramInfo.getName(), specializeTypeName(paramInfo.getType()));
        }
        return r2;
    }

    /**
     * Substitutes only when the declaring type is a SpecializedTypeInfo, using those of its
     * variables that carry a value. A VarTypeName is replaced by the bound type. An unbound
     * DefTypeName keeps its bounds and dimensions and gets the value attached. Any other name,
     * including one that only contains a variable, is returned unchanged. With T bound to String,
     * T becomes String, and T[] becomes String[]. The method's own variables are not taken from
     * the declaring type; the bindings of extraTemplateValuesMap (the method's own variables) are
     * added on top, as in getTemplateValuesMap.
     */
    public TypeName specializeTypeName(TypeName tn) {
        if (declaringType instanceof SpecializedTypeInfo) {
            Map<String, TypeName> s = new HashMap<String, TypeName>();
            for (DefTypeName defTypeName : declaringType.getTypeName().getVars()) {
                if (defTypeName.getValue() != null) {
                    s.put(defTypeName.getName(), defTypeName.getValue());
                }
            }
            // The method's own variables shadow same-named ones of the declaring type.
            for (String own : genericMethod.getVarTypeNames()) {
                s.remove(own);
            }
            if (extraTemplateValuesMap != null) {
                s.putAll(extraTemplateValuesMap);
            }
            if (tn instanceof VarTypeName) {
                String nn = tn.getName();
                if (s.containsKey(nn)) {
                    return s.get(nn).toArrayType(tn.getArrayDimensions());
                }
            }
            if (tn instanceof DefTypeName) {
                String nn = tn.getName();
                if (((DefTypeName) tn).getValue() == null && s.containsKey(nn)) {
                    return new DefTypeName(nn, ((DefTypeName) tn).getBounds(), ((DefTypeName) tn).getLowerBounds(), s.get(nn), tn.getArrayDimensions());
                }
            }
        }
        return tn;
    }

    public TypeInfo specializeType(TypeInfo t) {
        TypeName typeName = specializeTypeName(t.getTypeName());
        return getTypeManager().getType(typeName);
    }

    @Override
    public VarUsage getVarUsage(String varName) {
        VarUsage varUsage = super.getVarUsage(varName);
        // A variable that has a binding is merged with USED, whatever the generic usage reports.
        TypeName t = getTemplateValuesMap().get(varName);
        if (t != null) {
            varUsage = VarUsage.getMostSpecificUsage(varUsage, VarUsage.USED);
        }
        return varUsage;
    }

    /**
     * When a key is present in both maps, the extra bindings override the declaring type's. A new
     * map is built on every call.
     */
    public Map<String, TypeName> getTemplateValuesMap() {
        Map<String, TypeName> s = new HashMap<String, TypeName>();
        // The method's own variables shadow same-named ones of the declaring type.
        for (DefTypeName varType : getVarTypes()) {
            s.put(varType.getName(), null);
        }
        for (Map.Entry<String, TypeName> e : declaringType.getTemplateValuesMap().entrySet()) {
            if (!s.containsKey(e.getKey())) {
                s.put(e.getKey(), e.getValue());
            }
        }
        if (extraTemplateValuesMap != null) {
            s.putAll(extraTemplateValuesMap);
        }
        return s;
    }

    @Override
    protected String getNameImpl() {
        return genericMethod.getName();
    }

    @Override
    public TypeInfo getReturnTypeImpl() {
        // The return type goes through specializeTypeName, with the declaring type's bindings and
        // the extra ones on top.
        return specializeType(genericMethod.getReturnType());
    }

    @Override
    public DefTypeName[] getVarTypesImpl() {
        DefTypeName[] genericVarTypes = genericMethod.getVarTypes();
        DefTypeName[] varTypes = new DefTypeName[genericVarTypes.length];
        Map<String, TypeName> s = new HashMap<String, TypeName>();
        // The method's own variables shadow same-named ones of the declaring type and stay free.
        for (DefTypeName varType : genericVarTypes) {
            s.put(varType.getName(), new VarTypeName(varType.getName()));
        }
        for (Map.Entry<String, TypeName> e : declaringType.getTemplateValuesMap().entrySet()) {
            if (!s.containsKey(e.getKey())) {
                s.put(e.getKey(), e.getValue());
            }
        }
        if (extraTemplateValuesMap != null) {
            s.putAll(extraTemplateValuesMap);
        }
        // Each of the method's own variables is specialized with the merged map, keeping the
        // generic method's order and count.
        for (int i = 0; i < varTypes.length; i++) {
            varTypes[i] = genericVarTypes[i].specialize(s);
        }
        return varTypes;
    }

    @Override
    public String[] getVarTypeNamesImpl() {
        return genericMethod.getVarTypeNames();
    }

    /**
     * Built from the specialized parameters. For example, it gives put(String,Integer) when K and
     * V are bound to String and Integer.
     */
    public String getSignatureImpl() {
        StringBuilder b = new StringBuilder();
        b.append(getName());
        b.append("(");
        boolean first = true;
        for (ParamInfo p : getParameters()) {
            if (first) {
                first = false;
            } else {
                b.append(",");
            }
            b.append(p.getType().getName());
        }
        b.append(")");
        return b.toString();
    }

    @Override
    public boolean isAbstractImpl() {
        return ModifierSet.isAbstract(getModifiers());
    }

    @Override
    public boolean isStaticImpl() {
        return ModifierSet.isStatic(getModifiers());
    }
}
