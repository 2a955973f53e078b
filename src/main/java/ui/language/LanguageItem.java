/*
 * Holds one language entry as three mutable strings: a code, a label that LanguageAdapter shows,
 * and a value. Each stays null until its setter is called.
 */
package ui.language;

/**
 * 语言相关信息，有语言的标签名称，代码等
 */
public class LanguageItem {

    private String code;

    private String label;

    private String value;

    public String getCode()
    {
        return code;
    }

    public void setCode( String code )
    {
        this.code = code;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel( String label )
    {
        this.label = label;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue( String value )
    {
        this.value = value;
    }

}
