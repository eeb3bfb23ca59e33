/*
 * Bundles the visitor with the data for one conversion step: the current class name, the visitor
 * argument, the declaration being converted and the using-optimization flag. The printer, type
 * manager, convert manager, declaration context and code style are not stored. Each call fetches
 * them again through the visitor, so they follow the visitor's current state.
 */
package net.evdetix.j2cs.model;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.csharp.CSharpVisitor;
import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.model.CsTypeDeclaration;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.project.CodeStyle;

public class ConvertContext {
  private CSharpVisitor visitor;
  private String currentClassName;
  private Object visitorArg;
    private boolean optimizeUsing;
    private DeclarationInfo declarationInfo;

    /**
     * currentPackageName is accepted but not stored.
     */
    public ConvertContext(
          CSharpVisitor visitor,
          String currentPackageName,
          String currentClassName,
          Object visitorArg,
          DeclarationInfo declarationInfo,
          boolean optimizeUsing
  ) {
      this.visitor = visitor;
      this.currentClassName = currentClassName;
      this.visitorArg = visitorArg;
      this.declarationInfo = declarationInfo;
      this.optimizeUsing = optimizeUsing;
  }

    public void visit(String text) {
        getPrinter().print(text);
    }

    public void visit(Expression e) {
        // Hands this context to the expression's accept method, so the expression drives its own
        // conversion through this object.
        e.accept(this);
    }

    public DeclarationInfo getDeclarationInfo() {
        return declarationInfo;
    }

    public CodeStyle getCodeStyle() {
        return visitor.getProject().getCodeStyle();
    }

    public Object getVisitorArg() {
        return visitorArg;
    }

    public CsTypeDeclaration getCurrentCsTypeDeclaration() {
        // Asks the type manager with a null name, together with the visitor's current declaration
        // context.
        return getTypeManager().getCsTypeDeclaration(null, getDeclarationContext());
    }

    public CsTypeDeclaration getUtilCsTypeDeclaration() {
        // The type name is the root namespace followed by ".FwkConvertUtils".
        return getTypeManager().getCsTypeDeclaration(getRootNamespace() + ".FwkConvertUtils", getDeclarationContext());
    }

    public ConvertManager getConvertManager() {
        return visitor.getConvertManager();
    }

    public TypeManager getTypeManager() {
        return visitor.getTypeManager();
    }

    public String getRootNamespace() {
        // The project's root Java package, turned into a namespace by the convert manager.
        return getConvertManager().convertTypePackageName(getVisitor().getProject().getRootPackage());
    }

    public DeclarationContext getDeclarationContext() {
        return visitor.getDeclarationContext();
    }

    public CSharpVisitor getVisitor() {
        return visitor;
    }

    public SourcePrinter getPrinter() {
        return visitor.getPrinter();
    }

    public boolean isOptimizeUsing() {
        return optimizeUsing;
    }
}
