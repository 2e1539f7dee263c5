/*
 * Interface for results that report how many records they hold.
 */
package com.galrero.hqunit.data;

public interface PbIHQDataResult {
    /** 结果中的记录条数 */
    int getDataCount();
}
