// Stand-in for pickerview's IPickerViewData (com.bigkoo.pickerview.model): an option that gives its own display text.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
