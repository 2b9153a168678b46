/*
 * Wraps Place, a Serializable value with a fixed address text and three spelling strings. The
 * spellings start as null and are filled later through setters.
 */
package cn.com.pelrovio.projectk.util;

import java.io.Serializable;

/**
 * Places a member can pick (AddressListActivity), with the spellings used to sort and filter them.
 */
public class Address {

    public static class Place implements Serializable {
        /**
         * Set once in the constructor and never changed.
         */
        private final String address;
        /**
         * Each spelling stays null until its setter is called, so readers must handle null.
         */
        private String firstSpell, fullSpell, sortLetters;

        public Place(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public String getFirstSpell() {
            return firstSpell;
        }

        public void setFirstSpell(String firstSpell) {
            this.firstSpell = firstSpell;
        }

        public String getFullSpell() {
            return fullSpell;
        }

        public void setFullSpell(String fullSpell) {
            this.fullSpell = fullSpell;
        }

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }
    }
}
