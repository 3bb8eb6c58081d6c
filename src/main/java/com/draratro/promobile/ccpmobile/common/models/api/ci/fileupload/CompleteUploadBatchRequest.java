/*
 * Request body naming the parts to complete, each by part number and an optional checksum.
 */
package com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload;

import java.util.List;

import lombok.Data;

@Data
public class CompleteUploadBatchRequest {
    private List<Part> parts;

    /**
     * Part is written by hand rather than with Lombok, and it is static, so it can be built
     * without an outer request instance. The no-argument constructor and setters allow creating it
     * empty and filling it in later. The one-argument constructor leaves checksum null.
     */
    public static class Part {
        private int partNumber;
        private String checksum;

        public Part() {
        }

        public Part(int partNumber) {
            this.partNumber = partNumber;
        }

        public Part(int partNumber, String checksum) {
            this.partNumber = partNumber;
            this.checksum = checksum;
        }

        public String getChecksum() {
            return checksum;
        }

        public int getPartNumber() {
            return partNumber;
        }

        public void setChecksum(String checksum) {
            this.checksum = checksum;
        }

        public void setPartNumber(int partNumber) {
            this.partNumber = partNumber;
        }
    }
}
