/* Stand-in for the vivo union SDK (sign-in, real name, billing): missed-order handler, given a List of OrderResultInfo. */
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    @SuppressWarnings("rawtypes")
    void process(List orders);
}
