// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.util;

import java.util.Random;

/**
 * Only three draws; the game's also has nextInt and nextGaussian.
 */
public interface RandomSource {
    double m_188500_();

    float m_188501_();

    long nextLong();

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public double m_188500_() {
                return random.nextDouble();
            }

            @Override
            public float m_188501_() {
                return random.nextFloat();
            }

            @Override
            public long nextLong() {
                return random.nextLong();
            }
        };
    }
}
