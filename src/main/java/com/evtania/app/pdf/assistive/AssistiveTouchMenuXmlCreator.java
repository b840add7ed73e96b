/*
 * Keeps the default creator's behaviour, building its menu from the source string in the parent
 * constructor, but reports XML as its type.
 */
package com.evtania.app.pdf.assistive;

public class AssistiveTouchMenuXmlCreator extends DefaultAssistiveTouchMenuCreator {
    public AssistiveTouchMenuXmlCreator(String source) {
        super(source);
    }

    public void loadSource(String source) {
        throw new RuntimeException("Not implemented.");
    }

    @Override
    public Type getType() {
        return Type.XML;
    }
}
