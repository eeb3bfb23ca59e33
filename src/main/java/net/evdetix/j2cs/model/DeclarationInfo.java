/*
 * Pairs a declared value with the context it was found in and its nesting depth. getTypeInfo works
 * out a type from that value.
 */
package net.evdetix.j2cs.model;

public class DeclarationInfo {
  private Object value;
  private DeclarationContext context;
  private int declarationDepth;

  public DeclarationInfo(Object value,DeclarationContext context, int declarationDepth) {
    this.value = value;
    this.context = context;
    this.declarationDepth = declarationDepth;
  }

  public Object getValue() {
    return value;
  }

  public DeclarationContext getContext() {
    return context;
  }

  public int getDeclarationDepth() {
    return declarationDepth;
  }
    /**
     * A TypeInfo value is returned as is, and a FieldInfo or VarInfo gives its declared type. Any
     * other value, including null since instanceof fails on null, throws a RuntimeException.
     */
    public TypeInfo getTypeInfo(){
        if(value instanceof TypeInfo){
            return (TypeInfo) value;
        }
        if(value instanceof FieldInfo){
            return ((FieldInfo) value).getType();
        }
        if(value instanceof VarInfo){
            return ((VarInfo) value).getType();
        }
        throw new RuntimeException("Unsupported");
    }
}
