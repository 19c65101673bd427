/*
 * Immutable record of one SDK report event: a module id, an operation code and up to ten free-form
 * string slots, filled only through the two constructors and read back through getters. No setters
 * exist, so every value is fixed once the object is built.
 */
package jy.sdk.gamesdk.entity;

/**
 * SDK数据上报内容
 */
public class DataInfo {
    private int moduleId;
    private int optCode;
    private String extend1;
    private String extend2;
    private String extend3;
    private String extend4;
    private String extend5;
    private String extend6;
    private String extend7;
    private String extend8;
    private String extend9;
    private String extend10;

    /**
     * Sets extend1 and extend2 only; extend3 through extend10 stay null here.
     */
    public DataInfo(int moduleId, int optCode, String extend1, String extend2) {
        this.moduleId = moduleId;
        this.optCode = optCode;
        this.extend1 = extend1;
        this.extend2 = extend2;
    }

    /**
     * Delegates to the four-argument constructor first, then adds extend3, so extend4 through
     * extend10 remain null.
     */
    public DataInfo(int moduleId, int optCode, String extend1, String extend2, String extend3) {
        this(moduleId, optCode, extend1, extend2);
        this.extend3 = extend3;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getOptCode() {
        return optCode;
    }

    public String getExtend1() {
        return extend1;
    }

    public String getExtend2() {
        return extend2;
    }

    public String getExtend3() {
        return extend3;
    }

    public String getExtend4() {
        return extend4;
    }

    public String getExtend5() {
        return extend5;
    }

    public String getExtend6() {
        return extend6;
    }

    public String getExtend7() {
        return extend7;
    }

    public String getExtend8() {
        return extend8;
    }

    public String getExtend9() {
        return extend9;
    }

    public String getExtend10() {
        return extend10;
    }
}
