// Stand-in for the Bukkit API: a human in the world.
package org.bukkit.entity;

public interface HumanEntity extends Entity {
}
