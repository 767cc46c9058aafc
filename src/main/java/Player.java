/**
 * Holds a player's cell position, step direction, trail color and alive flag.
 */
final class Player
{
  int x,y;
  int dx,dy;
  int colorCode;
  boolean alive = true;
  
  Player(GameCanvas canvas, int x, int y, int dx, int dy, int colorCode){
    this.x = x;
    this.y = y;
    this.dx = dx;
    this.dy = dy;
    this.colorCode = colorCode;
  }
}
