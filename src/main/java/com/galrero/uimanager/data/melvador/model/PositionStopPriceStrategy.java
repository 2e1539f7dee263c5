/*
 * Codes held in PbPositionStop's strategy fields; 0, spread, is the constructor default.
 */
package com.galrero.uimanager.data.melvador.model;

public interface PositionStopPriceStrategy {

    int spread = 0;
    int fix = 1;
    int flow = 2;
}
