package hprof;

import device.quirks.RecordHeader;
import sequence.HprofRecordReader;

public interface RecordReaderFactory {

    /**
     * Returns a reader for the record the given header describes.
     */
    HprofRecordReader createReader(RecordHeader header);
}
