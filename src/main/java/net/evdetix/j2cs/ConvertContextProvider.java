/*
 * Exposes a ConvertContext to callers through one getter.
 */
package net.evdetix.j2cs;

import net.evdetix.j2cs.model.ConvertContext;

public interface ConvertContextProvider {
    ConvertContext getConvertContext();
}
