/*
 * greenDAO test base for DAOs with String keys. createRandomPk builds 1 to 30 lowercase letters,
 * because nextInt(30) + 1 spans 1..30 and each character is 'a' plus 0..25.
 */
package com.app.core;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.test.AbstractDaoTestSinglePk;

public  abstract class RandomStringGenerator<D extends AbstractDao <T, String>, T> extends AbstractDaoTestSinglePk<D, T, String> {
    public RandomStringGenerator(Class<D> daoClass) {
        super(daoClass);
    }

    @Override
    protected String createRandomPk() {
        int length = this.random.nextInt(30) + 1;
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            builder.append((char) ('a' + this.random.nextInt(26)));
        }

        return builder.toString();
    }
}
