package app.online;

import meetup.model.Category;

public interface ActionListener {

    /**
     * Delivers the chosen emoji with its category, sub-category and the sub-category's text.
     */
    void onActionSelected( String emoji, Category eventType, String subCategory, String subCategoryText);



}
