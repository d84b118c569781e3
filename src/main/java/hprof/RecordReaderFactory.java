/*
 * Builds an HprofRecordReader suited to a given parsed hprof header.
 */
package hprof;

import shark.HprofHeader;
import shark.HprofRecordReader;

public interface RecordReaderFactory {

    HprofRecordReader createReader(HprofHeader header);
}
