/*
 * Maps each record filter type to a fixed string key, with a reverse lookup from key to type.
 */
package com.fenmedex.app.activity.adapter;

public enum RecordType {

    All("All"),
    Normal("FT_Normal"),
    Moved("FT_Moved"),
    Person("FT_Person"),
    MovedAndPerson("FT_Moved_Person");

    private final String key;


    RecordType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static RecordType[] allTypes() {
        return new RecordType[]{All, Normal, Moved, Person, MovedAndPerson};
    }

    /**
     * The match is exact and case-sensitive; an unknown or null key yields Normal, not All.
     */
    public static RecordType valueOfKey(String key) {
        for (RecordType value : values()) {
            if (value.key.equals(key)) {
                return value;
            }
        }
        return Normal;
    }

}
