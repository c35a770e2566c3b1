package app.data.query;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 持久化操作定义接口
 *
 * @param <Model>
 */
public interface Dao<Model> {

    /**
     * Get a single model matching the filter.
     */
    Model selectOne(@Nullable QueryBuilder filter);

    /**
     * Get the models list
     */
    List<Model> select(@Nullable QueryBuilder filter);

    /**
     * Get the single model without filter.
     */
    Model selectOne();

    /**
     * 保存或者更新一个 Model
     */
    void insertOrUpdate(Model t);

    /**
     * 保存或者更新多个 Model
     */
    void insertOrUpdate(List<Model> t);

    /**
     * 删除一个 Model
     */
    void delete(Model model);

    /**
     * 删除多个 Model
     */
    void delete(List<Model> models);

    /**
     * 删除指定表的所有数据
     */
    void truncate();

    /**
     * count
     */
    long count();

}
