/*
 * Reuses PbQiHuoLandDetailFragment unchanged, adding no members or overrides.
 */
package com.galrero.fenrira.stockdetail;

public class PbXianHuoLandDetailFragment extends PbQiHuoLandDetailFragment{

}
