import java.util.Random;

/**
 * Nemico guidato dal programma: a ogni passo misura lo spazio libero
 * nelle quattro direzioni e prende quella con più spazio.
 */

final class Enemy {
    
    int x;
    int y; //actual xy absolute position
    int dx;
    int dy; //dx dy absolute direction
    int colorCode; //code for drawing the canvas g
    boolean alive;
    int[] freeCells;
    /*0-right 1-left 2-down 3-up*/
    Random random;
    int choice;
    int scanX,scanY,limit; //commodity temp val
    private final GameCanvas owner; //canvas con la griglia di gioco

    Enemy(GameCanvas canvas,int x, int y, int dx, int dy, int colorCode){
        owner = canvas;
        alive = true;
        freeCells = new int[4];
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
        this.colorCode = colorCode;
    }

    /*conta le celle libere in ogni direzione, fino a un limite che
      dipende dall'indice del nemico, e sceglie la direzione migliore*/
    final void chooseTurn(int enemyIndex){
        // Counts free cells right, left, down and up, where free means a grid value of 0 or less.
        // Each count is capped at baseScanLimit + scanLimitStep * enemyIndex, so with 5 and 10
        // enemy 0 looks 5 cells ahead and enemy 1 looks 15. The border walls are what keep every
        // scan inside the array.
        freeCells[0] = 0;
        scanX = x;
        scanY = y;
        while (owner.grid[scanX + 1][scanY] <= 0) {
            freeCells[0] += 1;
            limit = owner.baseScanLimit + owner.scanLimitStep * enemyIndex;
            // The cap only clamps the count; the scan itself still runs on until it reaches a
            // blocked cell.
            if (freeCells[0] > limit){
                freeCells[0] = limit;
            }
            scanX+=1;
        }
        freeCells[1] = 0;
        scanX = x;
        scanY = y;
        while (owner.grid[scanX - 1][scanY] <= 0) {
            freeCells[1] += 1;
            limit = owner.baseScanLimit + owner.scanLimitStep * enemyIndex;
            if (freeCells[1] > limit){
                freeCells[1] = limit;
            }
            scanX-=1;
        }
        freeCells[2] = 0;
        scanX = x;
        scanY = y;
        while (owner.grid[scanX][scanY + 1] <= 0) {
            freeCells[2] += 1;
            limit = owner.baseScanLimit + owner.scanLimitStep * enemyIndex;
            if (freeCells[2] > limit){
                freeCells[2] = limit;
            }
            scanY+=1;
        }
        freeCells[3] = 0;
        scanX = x;
        scanY = y;
        while (owner.grid[scanX][scanY - 1] <= 0) {
            freeCells[3] += 1;
            limit = owner.baseScanLimit + owner.scanLimitStep * enemyIndex;
            if (freeCells[3] > limit){
                freeCells[3] = limit;
            }
            scanY-=1;
        }

        random = new Random();
        //parte da una direzione a caso e prende la prima con il valore massimo
        this.choice = (Math.abs(random.nextInt()) % 4);
        // This loop always ends because at least one entry equals the maximum, and the random
        // start breaks ties. If all four counts are 0, the random direction is kept and the enemy
        // runs into a wall on its next step.
        while ((freeCells[this.choice] >= freeCells[0] && freeCells[this.choice] >= freeCells[1] && freeCells[this.choice] >= freeCells[2] && freeCells[this.choice] >= freeCells[3]) == false) {
            this.choice+=1;
            if (this.choice > 3){
                this.choice = 0;
            }
        }

        switch (this.choice) {
            case 0:
                this.dx = 1;
                this.dy = 0;
                break;
            case 1:
                this.dx = -1;
                this.dy = 0;
                break;
            case 2:
                this.dx = 0;
                this.dy = 1;
                break;
            case 3:
                this.dx = 0;
                this.dy =-1;
                break;
            default:
                break;
        }
    }
}
