/*
 * Answers whether records exist for an owner and customer pair, optionally narrowed by a saler or
 * an item. Each query starts from the same owner plus customer filter, adds any extra condition,
 * and counts as found when a query on just the id column returns any value.
 */
package kd.drp.mdr.validator;

import kd.bos.orm.query.QFilter;
import kd.drp.mdr.common.util.QueryUtil;

/**
 * description:订货关系的校验
 */
public class ValidatorContext {

    /**
     * 销售渠道和订货渠道之间存在订货关系
     */
    public boolean isAuthRelation(Object ownerId, Object customerId) {
        return exists("mdr_order_relation", relationFilter(ownerId, customerId));
    }

    /**
     * 订货关系中存在该业务员
     */
    public boolean isLegalSaler(Object ownerId, Object customerId, Object salerId) {
        QFilter filter = relationFilter(ownerId, customerId);
        // The saler condition is added to the pair filter, so all three fields must match on one
        // relation record.
        filter.and("saler", "=", salerId);
        return exists("mdr_order_relation", filter);
    }

    /**
     * 销售渠道可以向订货渠道销售该商品
     */
    public boolean isSaleControlItem(Object ownerId, Object customerId, Object itemId) {
        QFilter filter = relationFilter(ownerId, customerId);
        filter.and("item", "=", itemId);
        // Looks in the sale-control records rather than in the order relations.
        return exists("mdr_sale_control", filter);
    }

    private QFilter relationFilter(Object ownerId, Object customerId) {
        QFilter filter = new QFilter("owner", "=", ownerId);
        filter.and("customer", "=", customerId);
        return filter;
    }

    private boolean exists(String entityName, QFilter filter) {
        // True as soon as one matching record exists, no matter how many do.
        return !QueryUtil.querySingleCol(entityName, "id", filter.toArray()).isEmpty();
    }
}
