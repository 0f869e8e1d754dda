/*
 * What find can search for; FindCommand takes the first whose targetClass is a supertype of the
 * class searched for.
 */
package sampler.command;

enum SearchTarget {
    TileEntity(net.minecraft.tileentity.TileEntity.class),
    Entity(net.minecraft.entity.Entity.class),
    Block(net.minecraft.block.Block.class);

    final Class targetClass;

    private SearchTarget(Class targetClass) {
        this.targetClass = targetClass;
    }
}
