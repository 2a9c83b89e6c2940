/*
 * GateShape is the empty type that GateDrawable implements.
 */
package com.cysario.www.imageengine.Common;

public interface GateShape {
}
