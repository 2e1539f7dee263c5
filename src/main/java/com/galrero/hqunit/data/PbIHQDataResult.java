package com.galrero.hqunit.data;

/**
 * Marker type for quote data results.
 */
public interface PbIHQDataResult {
}
