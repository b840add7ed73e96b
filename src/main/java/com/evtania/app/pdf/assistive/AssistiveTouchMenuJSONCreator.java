/*
 * Keeps the default creator's behaviour, building its menu from the source string in the parent
 * constructor, but reports JSON as its type.
 */
package com.evtania.app.pdf.assistive;

public class AssistiveTouchMenuJSONCreator extends DefaultAssistiveTouchMenuCreator {

    public AssistiveTouchMenuJSONCreator(String source) {
        super(source);
    }

    public void loadSource(String json) {
        throw new RuntimeException("Not implemented.");
    }

    @Override
    public Type getType() {
        return Type.JSON;
    }
}
