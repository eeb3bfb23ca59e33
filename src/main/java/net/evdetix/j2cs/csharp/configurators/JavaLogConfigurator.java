/*
 * Translates Java logging calls into C#: java.util.logging.Logger becomes TraceSource and slf4j's
 * Logger and LoggerFactory become log4net types. getLogger(name) becomes a TraceSource constructor
 * call, isLoggable becomes the constant true, and log(level, message, ...) becomes TraceEvent with
 * an event type and numeric id chosen from the level. The message and any exception or format
 * parameters go through the LogMessageExceptionFormatter helper that createLogHelper adds to the
 * context's util type. slf4j debug(pattern, arg) calls get their arguments wrapped in a
 * StringFormat helper.
 */
package net.evdetix.j2cs.csharp.configurators;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.csharp.model.CsMethodInfoDeclaration;
import net.evdetix.j2cs.csharp.model.CsModifier;
import net.evdetix.j2cs.csharp.model.CsParamInfo;
import net.evdetix.j2cs.csharp.model.CsTypeDeclaration;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.project.ConvertConfigurator;

public class JavaLogConfigurator implements ConvertConfigurator {
    @Override
    public void configure(final ConvertManager c) {
        c.addTypeNameConverter("java.util.logging.Logger","System.Diagnostics.TraceSource");
        c.addMethodConverter(new MethodConverter("java.util.logging.Logger", "getLogger") {
            @Override
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // Only the one-parameter getLogger(name) overload is accepted here.
                return method.getParameters().length == 1;
            }

            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("new System.Diagnostics.TraceSource(");
                // The logger name argument becomes the TraceSource name, so getLogger("app")
                // prints new System.Diagnostics.TraceSource("app").
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");
            }
        }
        );
        c.addMethodConverter(new MethodConverter("java.util.logging.Logger", "isLoggable") {
            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // The level argument is dropped and every isLoggable check becomes true, so
                // guarded log statements always run.
                printer.print("/*IsLoggable=*/true");
            }
        }
        );
        c.addMethodConverter(new MethodConverter("java.util.logging.Logger", "log") {
            @Override
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // Every log overload is accepted; cases this converter cannot print are rejected
                // in convert.
                return true;
            }

            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // The receiver is printed first so the output reads
                // logger.TraceEvent(type,id,message).
                n.getScope().accept(convertContext);
                printer.print(".TraceEvent(");
                printer.print("System.Diagnostics.TraceEventType.");
                // The level is matched on its source text, so only the exact forms Level.SEVERE
                // through Level.FINEST match; a fully qualified level or a level held in a
                // variable falls to the last branch.
                Expression level = n.getArgs().get(0);
                // For example, Level.WARNING prints TraceEventType.Warning with id 90, and an
                // unmatched level prints Information with id 10.
                String traceEventType="Error";
                int traceEventId=1;
                if(level.toString().equals("Level.SEVERE")){
                    traceEventType="Error";traceEventId=100;
                }else if(level.toString().equals("Level.WARNING")){
                    traceEventType="Warning";traceEventId=90;
                }else if(level.toString().equals("Level.INFO")){
                    traceEventType="Information";traceEventId=80;
                }else if(level.toString().equals("Level.CONFIG")){
                    traceEventType="Start";traceEventId=70;
                }else if(level.toString().equals("Level.FINE")){
                    traceEventType="Verbose";traceEventId=60;
                }else if(level.toString().equals("Level.FINER")){
                    traceEventType="Verbose";traceEventId=50;
                }else if(level.toString().equals("Level.FINEST")){
                    traceEventType="Verbose";traceEventId=40;
                }else{
                    traceEventId=10;
                    traceEventType="Information";
                }
                printer.print(traceEventType);
                printer.print(","+traceEventId);
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                // log(level, msg) passes the message with a null exception and no format
                // parameters, so the helper returns it unchanged.
                if(n.getArgs().size()==2) {
                    CsMethodInfoDeclaration m = createLogHelper(convertContext);
                    printer.print(",");
                    printer.print(utilCsTypeDeclaration.getName());
                    printer.print(".");
                    printer.print(m.getName());
                    printer.print("(");
                    n.getArgs().get(1).accept(convertContext);
                    printer.print(",null");
                    printer.print(")");
                }else if(n.getArgs().size()<2) {
                    throw new IllegalArgumentException("Unsupported");
                }else {
                    // third argument is either the exception or the first format parameter
                    TypeInfo thirdArgType = convertContext.getTypeManager().getType(n.getArgs().get(2), convertContext.getDeclarationContext());
                    // The third argument counts as an exception only if its resolved type name
                    // ends in Exception; a null type or a type such as Throwable or Error is
                    // passed as a format parameter instead.
                    if (thirdArgType!=null && thirdArgType.getName().endsWith("Exception")) {
                        CsMethodInfoDeclaration m = createLogHelper(convertContext);
                        printer.print(",");
                        printer.print(utilCsTypeDeclaration.getName());
                        printer.print(".");
                        printer.print(m.getName());
                        printer.print("(");
                        n.getArgs().get(1).accept(convertContext);
                        printer.print(",");
                        n.getArgs().get(2).accept(convertContext);
                        // Arguments after the exception follow it and fill the helper's format
                        // parameters.
                        for(int i=3;i<n.getArgs().size();i++){
                            printer.print(",");
                            n.getArgs().get(i).accept(convertContext);
                        }
                        printer.print(")");
                    }else{

                        // Here no exception is given, so null is passed for it and every argument
                        // from the third on is passed as a format parameter; for example
                        // log(Level.INFO, "a {0}", v) prints the helper call with ("a
                        // {0}",null,v).
                        CsMethodInfoDeclaration m = createLogHelper(convertContext);
                        printer.print(",");
                        printer.print(utilCsTypeDeclaration.getName());
                        printer.print(".");
                        printer.print(m.getName());
                        printer.print("(");
                        n.getArgs().get(1).accept(convertContext);
                        printer.print(",null");
                        for(int i=2;i<n.getArgs().size();i++){
                            printer.print(",");
                            n.getArgs().get(i).accept(convertContext);
                        }
                        printer.print(")");
                    }
                }
                // Closes the TraceEvent call opened after the receiver.
                printer.print(")");
            }
        }
        );
        c.addTypeNameConverter("org.slf4j.Logger","log4net.ILog");
        c.addTypeNameConverter("org.slf4j.LoggerFactory","log4net.LogManager");
        // Only the two-parameter debug(pattern, arg) overload is handled. Its argument list is
        // printed as a single StringFormat(...) call wrapped in parentheses, which puts the
        // arguments in place of the pattern's {} placeholders, in order.
        c.addMethodConverter(new MethodConverter("org.slf4j.Logger","debug"){
            @Override
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // Only debug overloads with exactly two parameters reach the override below.
                return method.getParameters().length==2;
            }

            @Override
            public void visitArguments(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // StringFormat replaces each {} in the pattern with the next value via
                // Convert.ToString and keeps the remaining {} once the values run out; for example
                // "a {} b {}" with one value 1 gives "a 1 b {}".
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration("StringFormat", CsModifier.PUBLIC | CsModifier.STATIC, true, new CsParamInfo[]{
                        new CsParamInfo("pattern", "string"),
                        new CsParamInfo("vars", "object[]"),
                }, null, "string",
                        "int i=0;\n" +
                                "return System.Text.RegularExpressions.Regex.Replace(pattern, \"\\\\{\\\\}\", x => i<vars.Length?System.Convert.ToString(vars[i++]):x.Value);\n" +
                                ""
                );
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                printer.print("(");
                // With no util type name the helper is called unqualified.
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());
                // The original pattern and argument are printed by the inherited visitArguments as
                // StringFormat's argument list.
                super.visitArguments(n, method, convertContext);
                printer.print(")");

            }
        });
    }

    /**
     * Adds LogMessageExceptionFormatter to the util type and returns the declaration so that
     * callers can print its name. Format parameters fill the {0}-style placeholders of the
     * message, as Java's log formatter does, and a message that does not fit them is kept as it
     * is. When ex is null, the message is returned alone, else followed by the exception's
     * message and stack trace.
     */
    private CsMethodInfoDeclaration createLogHelper(ConvertContext convertContext) {
        CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration("LogMessageExceptionFormatter", CsModifier.PUBLIC | CsModifier.STATIC, true, new CsParamInfo[]{
                new CsParamInfo("message", "string"),
                new CsParamInfo("ex", "System.Exception"),
                new CsParamInfo("formatParameters", "object[]"),
        }, null, "string",
                "if(formatParameters!=null && formatParameters.Length>0){try{message=string.Format(message,formatParameters);}catch(System.FormatException){}}\n" +
                        "if(ex==null){return message;}\n" +
                        "string m=message+\"\\n\";" +
                        "if (ex!=null){\n" +
                        "  m=m+ex.Message+\"\\n\";\n" +
                        "  m=m+ex.StackTrace+\"\\n\";\n" +
                        "}\n" +
                        "return m;\n" +
                        ""
        );
        CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
        // The helper is added to the util type on every call, so any converted log call that takes
        // the helper path brings the helper into the output.
        utilCsTypeDeclaration.addMember(csMethod);
        return csMethod;
    }
}
