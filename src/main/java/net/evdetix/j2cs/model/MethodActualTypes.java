/*
 * Mutable holder for the concrete template, argument and return types of one method use; every
 * field starts null, arrays are stored as given, and each setter returns this so calls chain, e.g.
 * new MethodActualTypes().setTemplateTypes(t).setArgumentTypes(a).setReturnType(r).
 */
package net.evdetix.j2cs.model;

public class MethodActualTypes {
    private TypeInfo[] templateTypes;
    private TypeInfo[] argumentTypes;
    private TypeInfo returnType;

    public TypeInfo[] getTemplateTypes() {
        return templateTypes;
    }

    public MethodActualTypes setTemplateTypes(TypeInfo[] templateTypes) {
        this.templateTypes = templateTypes;
        return this;
    }

    public TypeInfo[] getArgumentTypes() {
        return argumentTypes;
    }

    public MethodActualTypes setArgumentTypes(TypeInfo[] argumentTypes) {
        this.argumentTypes = argumentTypes;
        return this;
    }

    public TypeInfo getReturnType() {
        return returnType;
    }

    public MethodActualTypes setReturnType(TypeInfo returnType) {
        this.returnType = returnType;
        return this;
    }
}
