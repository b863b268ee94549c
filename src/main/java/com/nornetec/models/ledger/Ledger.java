package com.nornetec.models.ledger;

import java.util.ArrayList;

/**
 * Response of a page of the wallet passbook.
 */
public class Ledger {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public ArrayList<LedgerInnerObject> list;
        public PaginateData paginate_data;
    }

    public static class PaginateData {
        public int total;
    }
}
