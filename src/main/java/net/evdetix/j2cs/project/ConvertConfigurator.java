/*
 * Callback that receives the ConvertManager in order to set it up.
 */
package net.evdetix.j2cs.project;

import net.evdetix.j2cs.csharp.converters.ConvertManager;

public interface ConvertConfigurator {
    void configure(ConvertManager manager);
}
