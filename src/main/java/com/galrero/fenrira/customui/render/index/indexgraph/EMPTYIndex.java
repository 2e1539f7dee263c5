/*
 * Index with id "EMPTY" that overrides only the title digest, returning a single space; everything
 * else is inherited from BaseIndexImpl.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

public class EMPTYIndex extends BaseIndexImpl{
    @Override
    public String getIndexId() {
        return "EMPTY";
    }

    @Override
    public String getTitleDigest() {
        return " ";
    }

}
