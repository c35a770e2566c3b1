/*
 * Callbacks a session runs after commit for saved or deleted models.
 */
package app.data.query;

import java.util.List;

public interface ModelListener<T> {
    /**
     * 保存后回调
     */
    void onSaved(List<T> newOrUpdatedModels);

    /**
     * 删除后回调
     */
    void onDeleted(List<T> deletedModels);
}
