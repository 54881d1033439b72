/*
 * Pairs a name with an EpiModel list. The list getter and setter pass the same reference through
 * without copying, and both fields start null.
 */
package ir.beldavik.bam.models;

import java.util.List;

/** A season and its episodes. */
public class SesonModel {
    private String name;
    private List<EpiModel> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<EpiModel> getList() {
        return list;
    }

    public void setList(List<EpiModel> list) {
        this.list = list;
    }
}
