/*
 * Supplies the interaction data of an ad as a SensorDataSource.
 */
package biz.dalrilor.adn.core;

/**
 * 返回广告的交互数据
 */
public interface AdResultProvider {
    SensorDataSource getResult();
}
