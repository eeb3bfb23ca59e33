/*
 * Registers on the given ConvertManager how JDBC code is rewritten as ADO.NET. The type renames
 * map each java.sql interface to a System.Data counterpart, and the method converters then handle
 * calls on those types: ResultSet getters are wrapped in System.Convert calls, PreparedStatement
 * setters become parameter assignments, and a few calls are simply renamed. Each converter writes
 * C# text in sequence through ConvertContext.visit, so the order of the visit calls inside a
 * convert is the order of the output. The configurator holds no state; configure only adds entries
 * to the manager.
 */
package net.evdetix.j2cs.csharp.configurators;

import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodNameConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodToGetAttributeConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodToReadIndexerConverter;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.project.ConvertConfigurator;

public class JavaSQLConfigurator implements ConvertConfigurator {

    public void configure(final ConvertManager c) {
        // Both Statement and PreparedStatement map to IDbCommand, since ADO.NET uses one command
        // interface for plain and parameterized SQL.
        c.addTypeNameConverter("java.sql.Connection", "System.Data.IDbConnection");
        c.addTypeNameConverter("java.sql.PreparedStatement", "System.Data.IDbCommand");
        c.addTypeNameConverter("java.sql.Statement", "System.Data.IDbCommand");
        c.addTypeNameConverter("java.sql.ResultSet", "System.Data.IDataReader");
        // SQLException becomes System.Exception, so a converted catch (SQLException e) catches
        // every exception, not only database ones.
        c.addTypeNameConverter("java.sql.SQLException", "System.Exception");
        // The prefix is printed before super.convert and the closing parenthesis after it, so
        // whatever the inherited conversion prints for rs.getString(...) becomes the argument of
        // System.Convert.ToString. Moving either visit call to the other side of super.convert
        // would leave the wrapper empty or detached from the read.
        c.addMethodConverter(new MethodToReadIndexerConverter("java.sql.ResultSet", "getString") {
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                convertContext.visit("System.Convert.ToString(");
                super.convert(n, method, convertContext);
                convertContext.visit(")");
            }
        });
        // Same wrapping as getString, with System.Convert.ToInt32 giving the C# expression the int
        // type that Java's getInt returns.
        c.addMethodConverter(new MethodToReadIndexerConverter("java.sql.ResultSet", "getInt") {
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                convertContext.visit("System.Convert.ToInt32(");
                super.convert(n, method, convertContext);
                convertContext.visit(")");
            }
        });
        // Same wrapping again; System.Convert.ToDateTime yields a DateTime, the C# type used here
        // for java.sql.Date values.
        c.addMethodConverter(new MethodToReadIndexerConverter("java.sql.ResultSet", "getDate") {
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                convertContext.visit("System.Convert.ToDateTime(");
                super.convert(n, method, convertContext);
                convertContext.visit(")");
            }
        });

        // IDataReader exposes IsClosed as a property, not a method, so isClosed uses the
        // attribute-style converter rather than a plain rename.
        c.addMethodConverter(new MethodToGetAttributeConverter("java.sql.ResultSet", "isClosed", "IsClosed"));
        c.addMethodConverter(new MethodConverter("java.sql.PreparedStatement", "setString") {
            // accept only defers to the base class, so this setter is matched exactly as it would
            // be without the override.
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                return super.accept(n, method, convertContext);
            }

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // Each set* call becomes an assignment to a command parameter rather than a call.
                // When visitScope returns true, ps.setString(1, name) prints as ((
                // System.Data.IDbDataParameter)(ps).Parameters[(1)-1]).Value=name. JDBC numbers the
                // parameters from 1 and IDbCommand.Parameters from 0, so the index is printed less
                // one. Because the output is an assignment, it fits only where the Java call stands
                // alone as a statement, which matches JDBC setters returning void.
                convertContext.visit("(( System.Data.IDbDataParameter)");
                // The receiver is put in parentheses before .Parameters so a compound scope such
                // as a cast or a method call binds first. With no scope nothing of it is printed,
                // and the output goes straight from the cast to Parameters[.
                if (n.getScope() != null) {
                    convertContext.visit("(");
                    if (visitScope(n, method, convertContext)) {
                        convertContext.visit(")");
                        convertContext.visit(".");
                    }
                }
                // The index argument gets its own parentheses before the -1 so precedence cannot
                // split it: an index written as flag ? 1 : 2 would otherwise print as flag ? 1 :
                // 2-1 and subtract only from the last branch.
                convertContext.visit("Parameters[(");
                convertContext.visit(n.getArgs().get(0));
                convertContext.visit(")-1]).Value=");
                // The value argument is printed unchanged. IDbDataParameter.Value is typed object,
                // so any argument type fits, which is why the setters below share this body. Only
                // the first two arguments are read; args must hold at least two elements or get(1)
                // throws.
                convertContext.visit(n.getArgs().get(1));
            }
        });
        c.addMethodConverter(new MethodConverter("java.sql.PreparedStatement", "setDouble") {
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                return super.accept(n, method, convertContext);
            }

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // Same output shape as the setString converter, for example ps.setDouble(2, x)
                // prints with Parameters[(2)-1].Value=x.
                convertContext.visit("(( System.Data.IDbDataParameter)");
                if (n.getScope() != null) {
                    convertContext.visit("(");
                    if (visitScope(n, method, convertContext)) {
                        convertContext.visit(")");
                        convertContext.visit(".");
                    }
                }
                convertContext.visit("Parameters[(");
                convertContext.visit(n.getArgs().get(0));
                convertContext.visit(")-1]).Value=");
                convertContext.visit(n.getArgs().get(1));
            }
        });
        // Same body as setString; ps.setInt(3, id) prints with Parameters[(3)-1]).Value=id, the
        // int being boxed into the object-typed Value.
        c.addMethodConverter(new MethodConverter("java.sql.PreparedStatement", "setInt") {
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                return super.accept(n, method, convertContext);
            }

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                convertContext.visit("(( System.Data.IDbDataParameter)");
                if (n.getScope() != null) {
                    convertContext.visit("(");
                    if (visitScope(n, method, convertContext)) {
                        convertContext.visit(")");
                        convertContext.visit(".");
                    }
                }
                convertContext.visit("Parameters[(");
                convertContext.visit(n.getArgs().get(0));
                convertContext.visit(")-1]).Value=");
                convertContext.visit(n.getArgs().get(1));
            }
        });
        // Same body as setString; the float value is assigned to Value as is, with no widening to
        // double here.
        c.addMethodConverter(new MethodConverter("java.sql.PreparedStatement", "setFloat") {
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                return super.accept(n, method, convertContext);
            }

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                convertContext.visit("(( System.Data.IDbDataParameter)");
                if (n.getScope() != null) {
                    convertContext.visit("(");
                    if (visitScope(n, method, convertContext)) {
                        convertContext.visit(")");
                        convertContext.visit(".");
                    }
                }
                convertContext.visit("Parameters[(");
                convertContext.visit(n.getArgs().get(0));
                convertContext.visit(")-1]).Value=");
                convertContext.visit(n.getArgs().get(1));
            }
        });
        // Same body as setString; the long value is assigned to Value as is.
        c.addMethodConverter(new MethodConverter("java.sql.PreparedStatement", "setLong") {
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                return super.accept(n, method, convertContext);
            }

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                convertContext.visit("(( System.Data.IDbDataParameter)");
                if (n.getScope() != null) {
                    convertContext.visit("(");
                    if (visitScope(n, method, convertContext)) {
                        convertContext.visit(")");
                        convertContext.visit(".");
                    }
                }
                convertContext.visit("Parameters[(");
                convertContext.visit(n.getArgs().get(0));
                convertContext.visit(")-1]).Value=");
                convertContext.visit(n.getArgs().get(1));
            }
        });
        // Same body as setString; the timestamp expression is printed as the context converts it,
        // with no extra conversion in this method.
        c.addMethodConverter(new MethodConverter("java.sql.PreparedStatement", "setTimestamp") {
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                return super.accept(n, method, convertContext);
            }

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                convertContext.visit("(( System.Data.IDbDataParameter)");
                if (n.getScope() != null) {
                    convertContext.visit("(");
                    if (visitScope(n, method, convertContext)) {
                        convertContext.visit(")");
                        convertContext.visit(".");
                    }
                }
                convertContext.visit("Parameters[(");
                convertContext.visit(n.getArgs().get(0));
                convertContext.visit(")-1]).Value=");
                convertContext.visit(n.getArgs().get(1));
            }
        });
        // Same body as setString, applied to setDate.
        c.addMethodConverter(new MethodConverter("java.sql.PreparedStatement", "setDate") {
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                return super.accept(n, method, convertContext);
            }

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                convertContext.visit("(( System.Data.IDbDataParameter)");
                if (n.getScope() != null) {
                    convertContext.visit("(");
                    if (visitScope(n, method, convertContext)) {
                        convertContext.visit(")");
                        convertContext.visit(".");
                    }
                }
                convertContext.visit("Parameters[(");
                convertContext.visit(n.getArgs().get(0));
                convertContext.visit(")-1]).Value=");
                convertContext.visit(n.getArgs().get(1));
            }
        });
        // Same body as setString, applied to setTime.
        c.addMethodConverter(new MethodConverter("java.sql.PreparedStatement", "setTime") {
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                return super.accept(n, method, convertContext);
            }

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                convertContext.visit("(( System.Data.IDbDataParameter)");
                if (n.getScope() != null) {
                    convertContext.visit("(");
                    if (visitScope(n, method, convertContext)) {
                        convertContext.visit(")");
                        convertContext.visit(".");
                    }
                }
                convertContext.visit("Parameters[(");
                convertContext.visit(n.getArgs().get(0));
                convertContext.visit(")-1]).Value=");
                convertContext.visit(n.getArgs().get(1));
            }
        });
        // executeUpdate and ExecuteNonQuery both return the number of affected rows, so a rename
        // is enough. The two execute renames are keyed on PreparedStatement only.
        c.addMethodConverter(new MethodNameConverter("java.sql.PreparedStatement", "executeUpdate", "ExecuteNonQuery"));
        // ExecuteReader returns an IDataReader, the type ResultSet is mapped to above, so a
        // converted ResultSet variable can hold the result.
        c.addMethodConverter(new MethodNameConverter("java.sql.PreparedStatement", "executeQuery", "ExecuteReader"));
        // next and Read both advance the cursor and return false once no row is left, so a
        // converted while (rs.next()) loop keeps its meaning.
        c.addMethodConverter(new MethodNameConverter("java.sql.ResultSet", "next", "Read"));
    }
}
